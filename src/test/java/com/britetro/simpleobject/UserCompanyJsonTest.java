package com.britetro.simpleobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Country;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The profile (A11 GET profile) and company shapes of server-api.md 0.7, and the user JSON that the
 * session store writes and reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserCompanyJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    private static final String PROFILE = "{\"id\":42,\"phoneView\":\"+7 900 123-45-67\",\"fullName\":\"Иван Петров\","
            + "\"avatar\":\"https://m.production.example/a.png\",\"avatarBig\":\"https://m.production.example/A.png\","
            + "\"userProfile\":{\"name\":\"Иван\",\"surname\":\"Петров\",\"street\":\"Невский\",\"house\":\"1\","
            + "\"city\":{\"id\":2,\"latitude\":59.9,\"longitude\":30.3,\"name\":\"Санкт-Петербург\"},"
            + "\"country\":{\"id\":1,\"name\":\"Россия\"},\"birth_day\":5,\"birth_month\":6,\"birth_year\":1990,"
            + "\"education\":2,\"marital_status\":1,\"busyness\":3,\"have_children\":0,\"sex\":1,"
            + "\"educationList\":{\"1\":\"Среднее\",\"2\":\"Высшее\"},\"sexList\":[\"Мужской\",\"Женский\"],"
            + "\"maritalStatusList\":{},\"busynessList\":{},\"haveChildrenList\":{}}}";

    @Test
    public void profileIsReadAndStoredUserReadsBack() throws Exception {
        User user = mapper.readValue(PROFILE, User.class);
        assertEquals(42L, user.getId());
        assertEquals("+7 900 123-45-67", user.getPhoneView());
        assertEquals("Иван Петров", user.getFullName());
        assertEquals("https://m.production.example/a.png", user.getPreviewAvatarUrl());
        assertEquals("https://m.production.example/A.png", user.getAvatarUrl());
        assertEquals("Иван", user.getFirstName());
        assertEquals("Санкт-Петербург", user.getCity().getName());
        assertEquals(1, user.getCountry().id);
        assertEquals("Россия", user.getCountry().name);
        assertEquals(1990, user.getBirthYear());
        assertEquals("Высшее", user.educationList.get("2"));
        // A list sent as an array is keyed by position.
        assertEquals("Женский", user.sexList.get("1"));

        User stored = mapper.readValue(mapper.writeValueAsString(user), User.class);
        assertEquals(42L, stored.getId());
        assertEquals("Иван Петров", stored.getFullName());
        assertEquals("Петров", stored.getLastName());
        assertEquals(2, stored.getCity().id);
        assertEquals("Россия", stored.getCountry().name);
        assertEquals(6, stored.getBirthMonth());
    }

    @Test
    public void profileWithAlternativeKeysAndNoDetails() throws Exception {
        User user = mapper.readValue("{\"id\":7,\"getPhoneView\":\"+79001234567\",\"getFullName\":\"Анна\","
                + "\"getAvatar\":\"a\",\"getAvatarBig\":\"b\"}", User.class);
        assertEquals(7L, user.getId());
        assertEquals("+79001234567", user.getPhoneView());
        assertEquals("Анна", user.getFullName());
        assertEquals("b", user.getAvatarUrl());
        assertSame(City.EMPTY, user.getCity());
        assertSame(Country.UNDEFINED, user.getCountry());
    }

    @Test
    public void companyBareAndWrapped() throws Exception {
        String company = "{\"id\":5,\"name\":\"Кофейня\",\"rate\":4.5,\"originalAvatar\":\"big.png\","
                + "\"companyAvatar\":\"small.png\",\"description\":\"Кофе\",\"subscribers_count\":12,"
                + "\"categoryObject\":{\"id\":3,\"name\":\"Еда\",\"count\":4}}";
        for (String json : new String[]{company, "{\"data\":{\"company\":" + company + "}}"}) {
            Company c = mapper.readValue(json, Company.class);
            assertEquals(5L, c.getId());
            assertEquals("Кофейня", c.getName());
            assertEquals(4.5f, c.getRate(), 0f);
            assertEquals("big.png", c.getAvatar());
            assertEquals("small.png", c.getSmallAvatar());
            assertEquals("Кофе", c.getDescription());
            assertEquals(12, c.getSubscribersCount());
            assertEquals("Еда", c.getCategory().getName());
        }
        Company noCategory = mapper.readValue("{\"id\":6,\"name\":\"Н\",\"rate\":0,\"originalAvatar\":\"\","
                + "\"companyAvatar\":\"\",\"description\":\"\"}", Company.class);
        assertSame(Category.EMPTY, noCategory.getCategory());
    }
}
