/*
 * Describes one subscription purchase button: its SKU, whether it is highlighted or enabled, and a
 * sale value.
 */
package net.bravabex.view_models;

public class SubscriptionButton
{
    private long saleValue;
    private boolean isHighlighted;
    private String sku;
    private boolean isEnabled;

    public SubscriptionButton(boolean isHighlighted, long saleValue, String sku, boolean isEnabled) {
        this.isHighlighted = isHighlighted;
        this.saleValue = saleValue;
        this.sku = sku;
        this.isEnabled = isEnabled;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public long getSaleValue() {
        return saleValue;
    }

    public String getSku() {
        return sku;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Any non-zero sale value counts as a sale, negative values included; 0 means no sale.
     */
    public boolean isSale()
    {
        return saleValue != 0;
    }
}
