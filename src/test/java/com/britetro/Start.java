package com.britetro;

import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): the replacement server runs, the host creates the Application and starts
 * LaunchActivity from the launcher, the app follows its own flow; what is on screen is printed and
 * saved to target/start.png. Not a test: the test command leaves it out (`mvn test -Dtest=Start`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().launch();
        System.out.println(host.describe());
        File png = new File("target/start.png");
        host.screenshot(png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
