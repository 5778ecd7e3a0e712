/*
 * Tests the single, multi, distance and card-type filter categories directly, with no screen: each
 * test builds a category, drives selection, collapse and reset through its public methods, and
 * checks the item positions, selected indexes and values that result. One test sends a distance
 * filter through a Parcel and compares the copy with the original. Another checks how
 * FilterHelper's dialog factory sets the collapse state of the filters it is given. Robolectric
 * supplies Parcel and the Android runtime, with the plain Application in place of the app's own.
 */
package com.britetro.utility.classes.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The selection rules of the partner filters (job C2: distance, card type and category chips and
 * the filter dialog) that the list query is built from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterCategoryTest {

    /**
     * Shared by every category built here: the value is the text itself and the right value adds
     * "#", so an assert can tell the two apart ("v2" against "#v2").
     */
    private static final FilterItemDecorator<String> DECORATOR = new FilterItemDecorator<String>() {
        @Override
        public String getValue(String object) {
            return object;
        }

        @Override
        public String getRightValue(String object) {
            return "#" + object;
        }
    };

    /**
     * Reduces items to their positions so that an order can be compared as a list; a position is
     * where the item stood in the source list, not its current index, as the reordering asserts
     * show.
     */
    private static List<Integer> positions(List<FilterCategory.Item> items) {
        List<Integer> res = new ArrayList<>();
        for (FilterCategory.Item item : items) {
            res.add(item.getPosition());
        }
        return res;
    }

    /**
     * Three values "a", "b", "c" with {0} as the second set, which is what setDefaultItemSelected
     * is expected to restore; selected may be null for no initial selection.
     */
    private static MultiFilterCategory multi(HashSet<Integer> selected) {
        return new MultiFilterCategory("types", "Все типы", selected,
                new HashSet<>(Collections.singletonList(0)),
                new ArrayList<>(Arrays.asList("a", "b", "c")), DECORATOR, 0, 0);
    }

    @Test
    public void singleSelectionMovesTheChosenItemFirstAndKeepsOnlyItSelected() {
        SingleFilterCategory filter = new SingleFilterCategory("f", 0,
                new ArrayList<>(Arrays.asList("v0", "v1", "v2", "v3")), DECORATOR, 0, 0);

        // Selects by item object; the list is still in source order here, so index 2 is position
        // 2.
        filter.selectItem(filter.getValues().get(2));

        // Trace: [0,1,2,3] with 2 chosen becomes [2,0,1,3], so the chosen item moves to the front
        // and the others keep their relative order.
        assertEquals(Arrays.asList(2, 0, 1, 3), positions(filter.getValues()));
        // Reports the chosen item's source position, 2, even though it now sits at index 0.
        assertEquals(2, filter.getSourceSelectedIndex());
        assertEquals("v2", filter.getSelectedValue());
        assertEquals("#v2", filter.getValues().get(0).getRightValue());
        // Counts the selected items to prove that choosing one clears every other.
        int selected = 0;
        for (FilterCategory.Item item : filter.getValues()) {
            if (item.isSelected()) selected++;
        }
        assertEquals(1, selected);

        // Collapsed, only the selected row is listed; expanded, all rows in the new order.
        filter.toggleCollapse();
        assertEquals(Collections.singletonList(2), positions(filter.getItemsAccordingCollapse()));
        filter.toggleCollapse();
        // Expanding again lists all four items.
        assertEquals(4, filter.getItemsAccordingCollapse().size());

        // selectItemByIndex takes an item's position, whatever the current order.
        filter.selectItemByIndex(3);
        assertEquals(3, filter.getSourceSelectedIndex());
        // An index outside the list changes nothing.
        filter.selectItemByIndex(9);
        // Position 9 is outside 0..3, so the previous choice stays.
        assertEquals(3, filter.getSourceSelectedIndex());

        // Reset goes back to the default position.
        filter.setDefaultItemSelected();
        assertEquals(0, filter.getSourceSelectedIndex());
        // The reset restores the source order as well as the selection.
        assertEquals(Arrays.asList(0, 1, 2, 3), positions(filter.getValues()));
    }

    @Test
    public void distanceAndCardTypeFiltersMapTheSelectionToTheirTypes() {
        DistanceFilter distance = new DistanceFilter("distance", 0);
        distance.setDefaultItemSelected();
        assertEquals(DistanceFilter.DistanceType.All, distance.getSelectedDistanceType());
        // Item positions match the enum's ordinals, so an ordinal can be passed as a position.
        distance.selectItemByIndex(DistanceFilter.DistanceType.ThreeKM.ordinal());
        assertEquals(DistanceFilter.DistanceType.ThreeKM, distance.getSelectedDistanceType());
        // The "до 3 км." label and 3000 both come from ThreeKM, so toDistance gives metres.
        assertEquals(3000, distance.getSelectedDistanceType().toDistance());
        assertEquals("до 3 км.", distance.getSelectedValue());

        CardTypeFilter cardType = new CardTypeFilter("cardType", 0);
        cardType.selectItemByIndex(CardTypeFilter.CardType.Sale.ordinal());
        assertEquals(CardTypeFilter.CardType.Sale.ordinal(), cardType.getSourceSelectedIndex());
        // The selected position maps back to the enum, whose toString gives "sale", while
        // getPrettyValue gives the label shown to the user.
        assertEquals("sale", CardTypeFilter.CardType.values()[cardType.getSourceSelectedIndex()].toString());
        assertEquals("Скидочная", CardTypeFilter.getPrettyValue(CardTypeFilter.CardType.Sale));
    }

    @Test
    public void multiSelectionTogglesByPositionAndKeepsTheHeaderOutOfTheResult() {
        MultiFilterCategory filter = multi(new HashSet<>(Arrays.asList(1, 2)));

        // The header sits first at position -1 and is always selected.
        FilterCategory.Item header = filter.getValues().get(0);
        assertTrue(header instanceof MultiFilterCategory.MultiHeaderItem);
        assertEquals(-1, header.getPosition());
        header.setSelected(false);
        // Clearing the header has no effect; it stays selected.
        assertTrue(header.isSelected());
        // The header's -1 never appears among the selected indexes.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), filter.getSelectedIndexes());

        // Position 2 is toggled off and position 0 on; a second call undoes the first.
        filter.selectItemByIndex(2);
        filter.selectItemByIndex(0);
        // Trace: {1,2}, then 2 off gives {1}, then 0 on gives {0,1}.
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), filter.getSelectedIndexes());
        filter.selectItemByIndex(0);
        assertEquals(new HashSet<>(Collections.singletonList(1)), filter.getSelectedIndexes());

        // Collapsed, only the header row is listed.
        filter.toggleCollapse();
        List<FilterCategory.Item> collapsed = filter.getItemsAccordingCollapse();
        assertEquals(1, collapsed.size());
        assertTrue(collapsed.get(0) instanceof MultiFilterCategory.MultiHeaderItem);

        filter.setDefaultItemSelected();
        // The reset gives {0}, the set passed second in multi, and drops the earlier {1}.
        assertEquals(new HashSet<>(Collections.singletonList(0)), filter.getSelectedIndexes());

        // No initial selection leaves all values unselected.
        assertTrue(multi(null).getSelectedIndexes().isEmpty());
    }

    @Test
    public void selectionSurvivesTheParcelOfTheDialogState() {
        DistanceFilter distance = new DistanceFilter("distance", 0);
        distance.selectItemByIndex(DistanceFilter.DistanceType.FiveKM.ordinal());
        // Both a non-default choice and the collapsed state are set, so the copy must carry both.
        distance.toggleCollapse();

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(distance, 0);
        // Rewinds to the start; otherwise the read would begin after the written data.
        parcel.setDataPosition(0);
        DistanceFilter copy = parcel.readParcelable(DistanceFilter.class.getClassLoader());
        parcel.recycle();

        assertEquals("distance", copy.getName());
        assertTrue(copy.isCollapsed());
        assertEquals(DistanceFilter.DistanceType.FiveKM, copy.getSelectedDistanceType());
        // The copy keeps the reordered item order, compared by position.
        assertEquals(positions(distance.getValues()), positions(copy.getValues()));
        // Items are equal by category and position.
        assertEquals(distance.getValues().get(0), copy.getValues().get(0));
        // Only the first item, where the chosen one is listed, is expected to be selected.
        assertFalse(copy.getValues().get(1).isSelected());
    }

    @Test
    public void theDialogOpensASingleFilterExpandedAndSeveralCollapsed() {
        DistanceFilter distance = new DistanceFilter("distance", 0);
        // Collapsed first, so that the expansion made by the factory can be seen.
        distance.toggleCollapse();
        FilterHelper.createFilterDialogFragment("Фильтры", Collections.singletonList(distance));
        assertFalse(distance.isCollapsed());

        CardTypeFilter cardType = new CardTypeFilter("cardType", 0);
        FilterHelper.createFilterDialogFragment("Фильтры", Arrays.asList(distance, cardType));
        // With two filters both end collapsed, including the distance filter that the previous
        // call expanded.
        assertTrue(distance.isCollapsed());
        assertTrue(cardType.isCollapsed());
    }
}
