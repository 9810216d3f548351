/*
 * Lets callers check premium access and prompt the user to buy it.
 */
package com.obrivo.lite.home;

public interface PremiumHandler
{
	public boolean isPremium();
	
	public void alertPurchasePremium();
}
