/*
 * Tests the handler that normalises a code and decides whether it may be sent. filterCode drops
 * dashes and spaces. preProcess returns null for an acceptable code, and for a rejected one it
 * returns a CodeRegistration with ERROR_UNKNOWN and a message. The application context supplies
 * the expected messages from the same string resources the handler uses.
 */
package com.britetro.visual.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.britetro.R;
import com.britetro.multiscan.CodeRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The check that a scanned or typed code passes before it is sent for registration (job R2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonPreProcessHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CommonPreProcessHandler handler = new CommonPreProcessHandler();

    @Test
    public void dashesAndSpacesAreStrippedAndAValidCodePasses() {
        assertEquals("AB123", handler.filterCode("AB-12 3"));
        // null means no rule stopped the code, so it is sent.
        assertNull(handler.preProcess(context, "AB-12 3"));
    }

    @Test
    public void emptyCodeIsRejected() {
        // " - " is empty once dashes and spaces are gone, so it fails the empty rule rather than
        // the character rule.
        CodeRegistration rejected = handler.preProcess(context, " - ");
        assertEquals(CodeRegistration.Status.ERROR_UNKNOWN, rejected.getStatus());
        assertEquals(context.getString(R.string.code_cant_be_empty), rejected.getError().getFirstAvailableError());
    }

    @Test
    public void charactersOutsideLatinLettersDigitsAndDashAreRejected() {
        String text = context.getString(R.string.code_cant_include_some_symbols);
        // Cyrillic letters, a dollar sign and a dot each trip the character rule. Each assert
        // message names the failing code, and the rejection keeps the code as typed as its
        // original value.
        for (String code : new String[]{"АБВ123", "ab$12", "ab.12"}) {
            CodeRegistration rejected = handler.preProcess(context, code);
            assertEquals(code, CodeRegistration.Status.ERROR_UNKNOWN, rejected.getStatus());
            assertEquals(code, text, rejected.getError().getFirstAvailableError());
            assertEquals(code, rejected.getOriginalValue());
        }
    }
}
