// Stand-in for the Adjust SDK's event.
package com.adjust.sdk;

/**
 * Keeps the token, revenue and currency as given, without the validation the Adjust SDK applies.
 */
public class AdjustEvent {

	final String token;
	Double revenue;
	String currency;

	public AdjustEvent(String eventToken) {
		token = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}
