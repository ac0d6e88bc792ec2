package com.mellania.shrimadbhagavadgitasaarhindi.app.config;

/**
 * Server addresses. The other-apps list is served on this machine by
 * stubs/server/otherapps/OtherAppsServer (see the README).
 */
public class ApiUrls {

    public static String otherAppsUrl = "http://localhost:8088/otherapps.json";
}
