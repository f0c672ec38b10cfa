/*
 * Runs the app once by hand rather than asserting anything. It starts ApiServer on the sample
 * data, launches MainActivity with an empty intent so the category screen shows, and prints the
 * title and the row names.
 */
package com.zaldenor.wawamudinamu;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's host here (README: mvn test -Dtest=AppHost): serves the sample data through the API
 * stand-in, starts MainActivity under Robolectric as a phone would, and prints what the screen
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        HttpServer server = MainActivityTest.serve(MainActivityTest.SAMPLE_DATA);
        try {
            MainActivity activity = MainActivityTest.launch(new Intent());
            System.out.println("Title: " + activity.getTitle());
            for (String name : MainActivityTest.names(activity)) {
                System.out.println("  " + name);
            }
        } finally {
            // stop(0) closes at once without waiting for open exchanges, and it runs even when a
            // step above throws, so the port is freed.
            server.stop(0);
        }
    }
}
