/*
 * Runs the news and company screens end to end. After logging in through AppHost, each test taps
 * the real views and then checks visible texts, the class of the fragment shown, the drawables of
 * row buttons, and the requests recorded by the SERVER class rule. companyProfile reaches a
 * company page through a discount's detail screen. inRow and star read views inside the list row
 * that shows a given text.
 */
package com.britetro.visual.objects.pager.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.britetro.visual.objects.objectinfo.feed.FeedFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Jobs E1–E5: the news feed, a news item, following companies, a company's profile and reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NewsCompanyJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void feedOfFollowedCompaniesItsItemsSearchAndFollowing() {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.click("Новости");
        host.shows("Новый сорт из Кении");
        // The feed mixes news items with discounts and cards of followed companies.
        assertTrue(AppHost.visibleTexts().contains("Открыт бассейн на Невском"));
        assertTrue("a followed company's discount", AppHost.visibleTexts().contains("Второй капучино в подарок"));
        ((View) AppHost.row("Новый сорт из Кении").getParent()).scrollBy(0, 1000);
        host.settle().shows("Карта гостя «Зерно»");
        ((View) AppHost.row("Карта гостя «Зерно»").getParent()).scrollBy(0, -2000);
        host.settle();
        assertFalse(AppHost.visibleTexts().contains("Осенняя коллекция"));

        host.click("Новый сорт из Кении");
        assertTrue(host.describe().contains(FeedFragment.class.getName()));
        // The trailing spaces are part of the shown text and are compared exactly.
        assertTrue(AppHost.visibleTexts().contains("В продаже свежая обжарка из Кении.  "));
        host.back();

        host.toolbarItem(R.id.mFavoriteCompanies);
        host.shows("Магазин «Северный ветер»");
        // The two icons tell a followed company from one that is not followed.
        assertEquals(R.drawable.subscribe_x, star("Кофейня «Зерно»"));
        assertEquals(R.drawable.subscribe_plus, star("Магазин «Северный ветер»"));
        host.click("Магазин «Северный ветер»").click("Подписаться");
        host.shows("57");
        host.back();
        host.toolbarItem(R.id.mSearch).type(R.id.etSearch, "коллекция");
        // The search finds news that is left out of the plain feed.
        host.shows("Осенняя коллекция");
        assertFalse(AppHost.visibleTexts().contains("Новый сорт из Кении"));
        host.type(R.id.etSearch, "обновление").shows("Обновление приложения").click("Обновление приложения");
        assertTrue(host.describe(), AppHost.visibleTexts().contains("Подарки за баллы теперь в карточке партнёра.  "));
    }

    /** Location allowed and the device in Moscow; the user logs in and opens the profile of the discount's company. */
    private static AppHost companyProfile(String phone, String password, String discount, String company, long companyId) {
        // The fix is set before login so the discount list can load for Moscow.
        AppHost.locate(AppHost.gpsAt(55.7650, 37.6040));
        AppHost host = AppHost.loggedIn(phone, password).shows(discount);
        host.click(discount);
        // The contacts request for this company id must be logged before the company name on the
        // detail screen is tapped.
        host.until("the contacts", () -> SERVER.log().contains("public/company/contacts/" + companyId));
        return host.settle().click(company);
    }

    /** The view with this id in the list row that shows this text. */
    private static View inRow(String text, int id) {
        return AppHost.row(text).findViewById(id);
    }

    /** The drawable of the follow star in a company's row. */
    private static int star(String company) {
        // Same resource check as the favorite heart: the drawable's source id, not its pixels.
        return shadowOf(((ImageView) inRow(company, R.id.bFavorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void companyProfileAndItsReviewsWrittenMarkedAndDeleted() {
        AppHost host = companyProfile("9000000001", "user123", "Скидка 20% на завтраки", "Кофейня «Зерно»", 1);
        host.shows("Мария Кассирова");
        assertTrue(AppHost.visibleTexts().contains("+7 495 100-00-11"));

        TextView rating = (TextView) inRow("Мария Кассирова", R.id.tvCommentRating);
        // The comment's rating starts at 0.
        assertEquals("0", rating.getText().toString());
        host.click(inRow("Мария Кассирова", R.id.bLike));
        // A like makes it 1.
        host.until("the like", () -> "1".equals(((TextView) inRow("Мария Кассирова", R.id.tvCommentRating)).getText().toString()));
        host.click(inRow("Мария Кассирова", R.id.bDislike));
        // A dislike after the like gives -1, so the dislike replaces the like instead of adding to
        // it.
        host.until("the dislike", () -> "-1".equals(((TextView) inRow("Мария Кассирова", R.id.tvCommentRating)).getText().toString()));
        assertTrue(SERVER.log().contains("POST api.production.example/v14/user/companies/1/comments/2/like"));
        assertTrue(SERVER.log().contains("POST api.production.example/v14/user/companies/1/comments/2/dislike"));

        host.click("Написать отзыв");
        host.toolbarItem(R.id.saveComment);
        // Validation runs in order: empty text first.
        host.shows("Напишите текст отзыва");
        host.type(R.id.etComment, "  Вкусно, но тесно.  ");
        host.toolbarItem(R.id.saveComment);
        // Then length: the short text is rejected against a minimum of 50 characters.
        host.shows("Отзыв должен содержать не менее 50 символов");
        host.type(R.id.etComment, "Отличный кофе и приветливые бариста, обязательно вернусь ещё раз.");
        host.toolbarItem(R.id.saveComment);
        // Then the star rating, which has not been set yet.
        host.shows("Поставьте оценку от 1 до 5 звёзд");
        // None of the three refusals sent a comment to the server.
        assertFalse(SERVER.log().contains("POST api.production.example/v14/user/companies/1/comments?"));
        ((RatingBar) AppHost.view(R.id.rbCompanyRate)).setRating(4);
        host.toolbarItem(R.id.saveComment);
        // After a successful save the profile shows that a review exists.
        host.shows("Вы уже оставили отзыв");
        assertTrue(SERVER.log().contains("POST api.production.example/v14/user/companies/1/comments?"));

        host.shows("Иван Петров");
        host.click(inRow("Иван Петров", R.id.bEditComment)).click("Удалить");
        host.shows("Написать отзыв");
        // Deleting the user's own review brings the write button back and sends DELETE for comment
        // 4.
        assertTrue(SERVER.log().contains("DELETE api.production.example/v14/user/companies/1/comments/4?"));
    }

    @Test
    public void aSecondReviewIsNotOffered() {
        // This user already has a review of company 2.
        AppHost host = companyProfile("9000000003", "user456", "Бассейн по утрам −25%", "Фитнес-клуб «Атлет»", 2);
        host.shows("Вы уже оставили отзыв");
        // The button shows the notice and is disabled, so a second review cannot be started.
        assertFalse(AppHost.viewWithText("Вы уже оставили отзыв").isEnabled());
    }
}
