/*
 * Fixes how PartnerFilter turns its settings into request values: defaults, null handling,
 * out-of-range ordinals, and which area getLocationArea returns. The first test sets and resets
 * query, category and card type. The second test shows that a centre plus a chosen distance yields
 * a square around the centre. With a distance chosen, getLocationArea(false) still returns the
 * stored map-area corners.
 */
package com.britetro.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Location;
import com.britetro.utility.classes.filter.CardTypeFilter;
import com.britetro.utility.classes.filter.DistanceFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The values that the partner list request (job C1/C2, GET public/cards) takes from the filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PartnerFilterTest {

    @Test
    public void queryCategoryAndCardTypeValues() {
        PartnerFilter filter = new PartnerFilter();
        // A new filter has an empty query and all for both category and card type.
        assertEquals("", filter.getQuery());
        assertEquals("all", filter.getCategoryValue());
        assertEquals("all", filter.getCardTypeValue());

        // A null query reads back as the empty string.
        filter.setQuery(null);
        assertEquals("", filter.getQuery());
        filter.setQuery("кафе");
        assertEquals("кафе", filter.getQuery());

        filter.setCategory(new Category(12L, "Еда", 3, null));
        // The category value is the category id as text, so 12L gives "12". Setting null returns
        // it to all.
        assertEquals("12", filter.getCategoryValue());
        filter.setCategory(null);
        assertEquals("all", filter.getCategoryValue());

        // Card type is set by ordinal and reported as a lowercase name: Bonus gives bonus.
        filter.setCardType(CardTypeFilter.CardType.Bonus.ordinal());
        assertEquals("bonus", filter.getCardTypeValue());
        // An ordinal past the last type falls back to all.
        filter.setCardType(7);
        assertEquals("all", filter.getCardTypeValue());
        // Distance type falls back in the same way, to DistanceType.All.
        filter.setDistanceType(7);
        assertEquals(DistanceFilter.DistanceType.All, filter.getDistanceType());
    }

    @Test
    public void locationAreaIsASquareAroundTheCentreOnlyWhileADistanceIsChosen() {
        PartnerFilter filter = new PartnerFilter();
        // No distance and no map area: no location is sent.
        assertNull(filter.getLocationArea());

        // Location takes longitude first and latitude second, as the latitude checks below show.
        // These corners span longitude 30.1 to 30.6.
        Location lb = new Location(30.1, 59.8);
        Location rt = new Location(30.6, 60.1);
        filter.setLocationArea(lb, rt);
        City mapArea = filter.getLocationArea();
        // assertSame shows the filter returns the exact corner objects it was given.
        assertSame(lb, mapArea.getLeftBottomCorner());
        assertSame(rt, mapArea.getRightTopCorner());

        filter.setAreaLocationCenter(new Location(37.62, 55.75));
        // With a centre and ThreeKM set, getLocationArea() returns a square around the centre
        // instead of the map-area corners.
        filter.setDistanceType(DistanceFilter.DistanceType.ThreeKM.ordinal());
        City square = filter.getLocationArea();
        Location sw = square.getLeftBottomCorner();
        Location ne = square.getRightTopCorner();
        // 3 km is about 0.027 degrees of latitude.
        assertEquals(55.75 - 0.027, sw.getLatitude(), 0.001);
        assertEquals(55.75 + 0.027, ne.getLatitude(), 0.001);
        assertTrue(sw.getLongitude() < 37.62 && ne.getLongitude() > 37.62);
        // Longitude is checked only for symmetry around 37.62, not for a fixed half-width.
        assertEquals(37.62 - sw.getLongitude(), ne.getLongitude() - 37.62, 0.001);

        // Without the distance dependence the map area is used.
        assertSame(mapArea, filter.getLocationArea(false));
    }
}
