// Stand-in for the HasOffers MobileAppTracker SDK (com.mobileapptracker), which no Maven
// repository serves: one item of a measured event, as this app builds it.
package com.mobileapptracker;

public class MATEventItem {
    public String item;
    public int quantity;
    public double unitPrice;
    public double revenue;

    public MATEventItem(String item, int quantity, double unitPrice, double revenue) {
        this.item = item;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.revenue = revenue;
    }
}
