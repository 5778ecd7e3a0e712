/*
 * A parcelable pager source of UserObject items whose object type is set afterwards from the
 * CompanyObject.ObjectType values.
 */
package com.britetro.visual.objects.pager.bonus;

import android.os.Parcelable;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.pager.PagerSource;

public interface TypedPagerSource extends PagerSource<UserObject>, Parcelable {
    void setObjectType(@CompanyObject.ObjectType int objectType);
}
