/*
 * Holds a SKU's price string as read from the store's details JSON.
 */
package jp.co.zallalin.StarT.billing;

/**
 * Store details of one SKU.
 */
public class SkuDetails {

	private final String price;

	SkuDetails(String price) {this.price = price;}

	public String getPrice() {return price;}
}
