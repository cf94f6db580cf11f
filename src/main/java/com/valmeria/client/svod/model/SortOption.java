package com.valmeria.client.svod.model;

/**
 * One entry of the sort spinner: the field and order sent to the API, and the label shown.
 */
public class SortOption {
  private final SortField sortField;
  private final String label;
  private final SortOrder sortOrder;

  public SortOption(SortField sortField, String label, SortOrder sortOrder) {
    this.sortField = sortField;
    this.label = label;
    this.sortOrder = sortOrder;
  }

  public SortField getSortField() {
    return sortField;
  }

  public SortOrder getSortOrder() {
    return sortOrder;
  }

  /** The spinner's ArrayAdapter shows this text. */
  @Override
  public String toString() {
    return label;
  }
}
