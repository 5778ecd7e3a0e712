/*
 * Checks FeedItem parsing for three response shapes. A page goes through a mapper with
 * FeedPageObjectDeserializer registered for PageObject. A single item goes through a plain mapper,
 * either as a feed entry under "data" or as a bare news object. source_type selects the feed type
 * and how feed_object is read: 0 gives company news with a News object and 2 gives a Discount. An
 * unknown value fails with an IOException.
 */
package com.britetro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.britetro.discount.Discount;
import com.britetro.news.serializer.FeedPageObjectDeserializer;
import com.britetro.qrolikobject.News;
import com.britetro.utility.classes.PageObject;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * Feed entries of C15 (a page), C17 (one entry in "data") and C18 (a bare news object), as
 * server-api.md's Feed section describes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedItemJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Shared entries, whose publish_time is in seconds.
     */
    private static final String NEWS_ENTRY = "{\"id\":101,\"source_type\":0,\"publish_time\":1500,"
            + "\"feed_object\":{\"id\":7,\"name\":\"Новость\",\"company\":null,\"image\":{\"url\":\"n.png\"},\"text\":\"<p>Текст</p>\"}}";
    private static final String DISCOUNT_ENTRY = "{\"id\":102,\"source_type\":2,\"publish_time\":1600,"
            + "\"feed_object\":{\"id\":11,\"name\":\"Скидка\",\"description\":\"\"}}";

    @Test
    public void pageOfCompanyNewsAndDiscount() throws Exception {
        // Only the page shape goes through the registered deserializer, which builds the FeedItem
        // list.
        ObjectMapper pageMapper = new ObjectMapper().registerModule(
                new SimpleModule().addDeserializer(PageObject.class, new FeedPageObjectDeserializer()));
        PageObject<FeedItem> page = pageMapper.readValue(
                "{\"data\":{\"list\":[" + NEWS_ENTRY + "," + DISCOUNT_ENTRY + "],\"isLastPage\":true}}", PageObject.class);
        assertTrue(page.isLastPage());
        assertEquals(2, page.getObjects().size());

        FeedItem news = page.getObjects().get(0);
        assertEquals(101L, news.getId());
        assertEquals(7L, news.getObjectId());
        assertEquals(FeedItem.FEED_TYPE_COMPANY, news.getFeedType());
        // 1500 s becomes 1500000 ms.
        assertEquals(1500000L, news.getPublishTimeMills());
        assertEquals("Новость", news.getName());
        // The description comes from the news object's text key.
        assertEquals("<p>Текст</p>", news.getDescription());
        // The image url becomes the news object's big image.
        assertEquals("n.png", ((News) news.getCompanyObject()).getBigImageUrl());

        FeedItem discount = page.getObjects().get(1);
        assertEquals(FeedItem.FEED_TYPE_DISCOUNT, discount.getFeedType());
        assertEquals(11L, ((Discount) discount.getCompanyObject()).getId());
    }

    @Test
    public void entryInDataAndBareNews() throws Exception {
        // For a single entry the data wrapper is removed first.
        FeedItem entry = mapper.readValue("{\"data\":" + NEWS_ENTRY + "}", FeedItem.class);
        assertEquals(101L, entry.getId());

        // A bare news object is service news whose feed id is the news id.
        FeedItem bare = mapper.readValue("{\"data\":{\"id\":9,\"name\":\"Сервис\",\"company\":null,"
                + "\"description\":\"Обновление\",\"inserted\":77}}", FeedItem.class);
        assertEquals(FeedItem.FEED_TYPE_BRITETRO, bare.getFeedType());
        assertEquals(9L, bare.getId());
        assertEquals(9L, bare.getObjectId());
        assertEquals(77000L, bare.getPublishTimeMills());
        assertEquals("Обновление", bare.getDescription());
    }

    @Test
    public void unknownSourceTypeFailsTheEntry() {
        try {
            // source_type 9 matches no feed type.
            mapper.readValue("{\"id\":1,\"source_type\":9,\"publish_time\":0,\"feed_object\":{\"id\":2}}", FeedItem.class);
            fail();
        } catch (IOException expected) {
            // JsonMappingException is a subclass of IOException, so mapping failures land in this
            // catch.
            assertTrue(expected.getMessage().contains("unknown feed type"));
        }
    }
}
