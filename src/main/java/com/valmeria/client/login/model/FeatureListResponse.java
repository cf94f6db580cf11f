package com.valmeria.client.login.model;

/**
 * Login API reply whose members this app does not read.
 */
public class FeatureListResponse {
}
