/*
 * Checks that Jackson maps the server's discount JSON into Discount, both wrapped as
 * {"data":{"stock":...}} and bare. The first test feeds a full object with company, profit and a
 * widget list, then follows each field through the getters. The second feeds only the required
 * keys and checks the defaults and the fallbacks for unrecognised profit values. Both tests use a
 * plain ObjectMapper with no modules registered, so Discount's own mapping handles both shapes.
 */
package com.britetro.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britetro.qrolikobject.Coupon;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The discount shape of server-api.md section 3 (D1 list elements, D4 {"data":{"stock":...}}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiscountJsonTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets a fresh mapper.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void fullDiscountWithWidgets() throws Exception {
        // The stock has four widgets: one of type 1 (addresses) and three of type 2, with object
        // types 1, 3 and 1. The assertions below show that these three are narrowed to ids 21 and
        // 23.
        String stock = "{\"id\":11,\"name\":\"Скидка\",\"description\":\"<b>-30%</b>\","
                + "\"image\":{\"url\":\"img.png\"},\"date_begin\":100,\"date_end\":200,\"days_left\":\"3 дня\","
                + "\"distance\":1500,\"is_favourite\":true,"
                + "\"profit\":{\"type\":\"up_to\",\"units\":\"percent\",\"value\":\"30\"},"
                + "\"company\":{\"id\":5,\"name\":\"Кофейня\",\"rate\":4,\"originalAvatar\":\"b\",\"companyAvatar\":\"s\",\"description\":\"\"},"
                + "\"widgets\":["
                + "{\"type\":1,\"id\":1,\"name\":\"Адреса\",\"addresses\":[]},"
                + "{\"type\":2,\"object_type\":1,\"id\":21,\"name\":\"Купон\",\"receive\":1,\"stock_id\":11,"
                + "\"user_get_ability\":{\"ability\":true},"
                + "\"company_object\":{\"id\":31,\"name\":\"Купон на кофе\",\"company\":null,\"description\":\"Один кофе\"}},"
                + "{\"type\":2,\"object_type\":3,\"id\":22,\"name\":\"Сертификат\",\"receive\":2,\"cost\":500},"
                + "{\"type\":2,\"object_type\":1,\"id\":23,\"name\":\"Купон 2\",\"receive\":0}]}";
        // The stock is wrapped in data to exercise the detail-response shape. The second test
        // parses the same class without any wrapper.
        Discount discount = mapper.readValue("{\"data\":{\"stock\":" + stock + "}}", Discount.class);

        assertEquals(11L, discount.getId());
        assertEquals("Скидка", discount.getName());
        // The preview falls back to "image", and the big image to the preview.
        assertEquals("img.png", discount.getPreviewImageUrl());
        assertEquals("img.png", discount.getBigImageUrl());
        // Seconds from the server become milliseconds: date_begin 100 gives 100000 and date_end
        // 200 gives 200000.
        assertEquals(100000L, discount.getDateBeginMs());
        assertEquals(200000L, discount.getDateEndMs());
        assertEquals(1500L, discount.getDistanceMeters());
        assertTrue(discount.isFavorite());
        // The strings "up_to" and "percent" map to the profit constants, and the string value "30"
        // becomes the int 30.
        assertEquals(Discount.Profit.TYPE_UP_TO, discount.getProfit().getType());
        assertEquals(Discount.Profit.UNIT_PERCENT, discount.getProfit().getUnit());
        assertEquals(30, discount.getProfit().getValue());
        assertEquals(5L, discount.getCompany().getId());
        // The type 1 widget counts as an address widget even though its address list is empty.
        assertEquals(1, discount.getAddressWidgets().size());

        // Only the company-object widgets of the first widget's object type are kept.
        List<Discount.CompanyObjectWidget> widgets = discount.getCompanyObjectWidgets();
        // Widget 22 has object_type 3, not the 1 of the first company-object widget, so it is left
        // out. Widgets 21 and 23 keep their input order.
        assertEquals(2, widgets.size());
        assertEquals(21L, widgets.get(0).getId());
        assertEquals(23L, widgets.get(1).getId());
        // Only widget 21 carries user_get_ability and stock_id, so only it is checked for them.
        assertTrue(widgets.get(0).getReceiveAbility().isAbility());
        assertEquals(11L, widgets.get(0).getDiscountId());
        // Object type 1 is read as a Coupon, so the cast holds for widget 21. The company_object's
        // null company does not stop parsing.
        Coupon coupon = (Coupon) widgets.get(0).getObject();
        assertEquals("Купон на кофе", coupon.getName());
        assertEquals("Один кофе", coupon.getDescription());
    }

    @Test
    public void bareDiscountWithOnlyRequiredKeys() throws Exception {
        // There is no data wrapper and no dates, distance, favourite flag, image or widgets. Every
        // profit field is unrecognised.
        Discount discount = mapper.readValue("{\"id\":12,\"name\":\"Акция\",\"description\":\"\","
                + "\"profit\":{\"type\":\"bad\",\"units\":\"\",\"value\":\"30.5\"}}", Discount.class);
        assertEquals(12L, discount.getId());
        // Missing keys give zero and false rather than a parse failure.
        assertEquals(0L, discount.getDateEndMs());
        assertEquals(0L, discount.getDistanceMeters());
        assertFalse(discount.isFavorite());
        // The unknown type "bad" and the empty units fall back to the NONE constants.
        assertEquals(Discount.Profit.TYPE_NONE, discount.getProfit().getType());
        assertEquals(Discount.Profit.UNIT_NONE, discount.getProfit().getUnit());
        // "30.5" is not taken as an integer; the value falls back to 0 instead of throwing.
        assertEquals(0, discount.getProfit().getValue());
        // A missing widgets key gives an empty list, not null.
        assertTrue(discount.getCompanyObjectWidgets().isEmpty());
    }
}
