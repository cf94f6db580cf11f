package com.valmeria.client.svod.model;

/**
 * API model whose members this app does not read.
 */
public class Account {
}
