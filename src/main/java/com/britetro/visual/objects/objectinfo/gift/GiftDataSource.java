/*
 * Abstract source of object data sources for gifts: one company Gift by numeric id, and UserGift
 * sources looked up by a non-null check code string, by a user object id, or wrapped around a
 * UserObject already in memory.
 */
package com.britetro.visual.objects.objectinfo.gift;

import android.support.annotation.NonNull;

import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.ObjectDataSource;

public abstract class GiftDataSource {
    public abstract ObjectDataSource<Gift> companyGiftFromId (long giftId);
    public abstract ObjectDataSource<UserGift> fromCheckCode(@NonNull String fromCheckCode);
    public abstract ObjectDataSource<UserGift> fromUserGiftId (long userObjectId);
    public abstract ObjectDataSource<UserGift> userGiftFromMemory(UserObject userObject);

}
