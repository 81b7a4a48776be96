package com.caldania.http;

/**
 * Handle of a request that HttpClient2 runs in the background.
 */
public class RequestHandle {
}
