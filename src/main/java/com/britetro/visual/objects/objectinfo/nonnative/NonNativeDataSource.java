/*
 * Supplies NonNativeObject data sources, either for an entry found by a history id or for a
 * UserObject already in memory.
 */
package com.britetro.visual.objects.objectinfo.nonnative;

import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.ObjectDataSource;

public interface NonNativeDataSource {
    ObjectDataSource<NonNativeObject> fromHistoryId(long historyId);

    ObjectDataSource<NonNativeObject> fromMemory(UserObject userObject);
}
