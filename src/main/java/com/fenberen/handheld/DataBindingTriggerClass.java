/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenberen.handheld;

public class DataBindingTriggerClass {
}
