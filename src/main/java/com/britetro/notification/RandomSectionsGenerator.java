/*
 * Seeds a Random with the current time. generate returns a new empty map on every call.
 * sendSectionsAsBroadcastMessage only fetches the notification service and ignores its argument.
 */
package com.britetro.notification;

import com.britetro.app.BritetroApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Класс для генерации тестовых секций, пока на вход идет произвольная строка
 */

public class RandomSectionsGenerator {

    private Random mRandom;

    public RandomSectionsGenerator() {
        mRandom = new Random();
        mRandom.setSeed(System.currentTimeMillis());
    }

    public Map<Integer, String> generate(){
        return new HashMap<>();
    }

    public void sendSectionsAsBroadcastMessage(String receivedData) {
        BritetroApplication.getInstance().notificationComponent().service();
    }

}
