/*
 * Dagger subcomponent that installs FeedFragmentsModule and declares no accessors.
 */
package com.britetro.visual.objects.pager.feed;

import dagger.Subcomponent;

@Subcomponent(modules = {FeedFragmentsModule.class})
public interface FeedFragmentComponent {
}
