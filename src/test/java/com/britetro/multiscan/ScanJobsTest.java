package com.britetro.multiscan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.hardware.Camera;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.multiscan.visual.EnterQRCodeActivity;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Jobs G1–G5: scanning and typing codes, through the real screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Logged in, the device has a camera the app may use, and the scan screen is open. */
    private static AppHost scanner() {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        host.click(R.id.bScanQR);
        return host.until("the scan screen", () -> host.current() instanceof BarCodeCaptureActivity);
    }

    /** The camera shows a QR code of this text in its next preview frame (Y800, as the camera gives it). */
    private static void showQr(AppHost host, String text) throws Exception {
        Field field = BarCodeCaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(host.current());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int left = (size.width - qr.getWidth()) / 2;
        int top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                if (qr.get(x, y))
                    frame[(top + y) * size.width + left + x] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        host.settle();
    }

    /** The system's part: runs the code service for each start the app asked for (would belong in AppHost). */
    private static void runCodeService() {
        Intent started;
        while ((started = shadowOf(AppHost.app()).getNextStartedService()) != null)
            if (CodeRegistrationService.class.getName().equals(started.getComponent().getClassName()))
                Robolectric.buildIntentService(CodeRegistrationService.class, started).create().handleIntent().destroy();
    }

    private static void awaitRequest(AppHost host, String path) {
        host.until(path + " on the server", () -> {
            runCodeService();
            try {
                return SERVER.log().contains("GET api.production.example/v14/" + path);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void typedCodeIsSentWithoutDashes() throws Exception {
        AppHost host = scanner();
        host.click(R.id.bEnterQrCode).until("the code entry", () -> host.current() instanceof EnterQRCodeActivity);
        host.type(R.id.etEnterQR, "rg30-0101");
        ((TextView) AppHost.view(R.id.etEnterQR)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitRequest(host.settle(), "code/register/RG300101");
        host.until("the answer", () -> { runCodeService(); return !(host.current() instanceof BarCodeCaptureActivity); });
        assertTrue(SERVER.log().contains("code/register/RG300101?key=") && SERVER.log().contains("-> 200"));
    }

    @Test
    public void scannedCodeIsRegistered() throws Exception {
        AppHost host = scanner();
        showQr(host, "https://m.production.example/r/RG300102");
        awaitRequest(host, "code/register/RG300102");
        host.until("the answer", () -> { runCodeService(); return !(host.current() instanceof BarCodeCaptureActivity); });
    }
}
