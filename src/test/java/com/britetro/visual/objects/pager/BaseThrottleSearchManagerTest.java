/*
 * Tests the throttled search field of BaseThrottleSearchManager using a minimal subclass that
 * records the current text each time onTextChanged fires. Setup routes RxJava's computation
 * scheduler to a TestScheduler, so the quiet period passes only when advance moves virtual time.
 * advance also idles the main looper so that anything posted there runs. tearDown resets the hooks
 * so later tests get the real scheduler back.
 */
package com.britetro.visual.objects.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The search field of the object lists reloads only after typing pauses for 1.4 s, and stops
 * listening once the manager is unsubscribed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseThrottleSearchManagerTest {

    /**
     * Stubs the abstract hooks; only onTextChanged matters here, and it stores getCurrentText().
     */
    static class Manager extends BaseThrottleSearchManager {
        final List<String> reported = new ArrayList<>();

        @Override
        protected void configureToolbarNavigation() {
        }

        @Override
        void onTextChanged() {
            reported.add(getCurrentText());
        }

        @Override
        void onSpinnerItemSelected(int position) {
        }
    }

    private TestScheduler mScheduler;

    @Before
    public void setUp() {
        mScheduler = new TestScheduler();
        // Whenever RxJava asks for the computation scheduler it gets the test scheduler, so timed
        // operators wait on virtual time.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return mScheduler;
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private void advance(long millis) {
        mScheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsTheLastTextAfterTheQuietPeriodAndNothingAfterUnsubscribe() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        Manager manager = new Manager();
        manager.setEditText(editText);
        manager.setEnable(true);
        manager.attach();

        editText.setText("к");
        advance(500);
        editText.setText("ка");
        advance(500);
        editText.setText("кафе");
        // Edits land at 0, 500 and 1000 ms, so at 2399 ms the last edit has been quiet for only
        // 1399 ms and nothing is reported yet; one more millisecond completes the 1400 ms window.
        advance(1399);
        assertEquals(Collections.<String>emptyList(), manager.reported);
        advance(1);
        assertEquals(Collections.singletonList("кафе"), manager.reported);
        assertEquals("кафе", manager.getCurrentText());

        // The same text again is not reported a second time.
        editText.setText("кафе");
        advance(1400);
        assertEquals(1, manager.reported.size());

        // Unsubscribing removes the watcher, so later typing reaches nobody.
        manager.unsubscribe();
        editText.setText("бар");
        advance(2000);
        assertEquals(1, manager.reported.size());
    }
}
