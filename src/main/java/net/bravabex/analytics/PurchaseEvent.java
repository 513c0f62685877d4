/*
 * Value with no setters that holds what is known about one purchase step, for sendPurchaseEvent.
 * Any field may be null. The two factories fill only sku, source and status and leave price and
 * currency null, which the sender then omits.
 */
package net.bravabex.analytics;

public class PurchaseEvent {

    private String sku;
    private String price;
    private String currency;
    private Source source;
    private Status status;

    public PurchaseEvent(String sku, String price, String currency, Source source, Status status) {
        this.sku = sku;
        this.price = price;
        this.currency = currency;
        this.source = source;
        this.status = status;
    }

    public static PurchaseEvent createClickedPurchaseEvent(String sku, Source source) {
        return new PurchaseEvent(sku, null, null, source, Status.CLICKED);
    }

    public static PurchaseEvent createCanceledPurchaseEvent(String sku, Source source) {
        return new PurchaseEvent(sku, null, null, source, Status.CANCELED);
    }

    public String getSku() {
        return this.sku;
    }

    public String getPrice() {
        return this.price;
    }

    public String getCurrency() {
        return this.currency;
    }

    public Source getSource() {
        return this.source;
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * Stage of the purchase; the factories produce CLICKED and CANCELED, while COMPLETED has to be
     * passed to the constructor.
     */
    public enum Status {
        CLICKED,
        CANCELED,
        COMPLETED
    }

    /**
     * Screen the purchase started from.
     */
    public enum Source {
        INTERSTITIAL,
        SUBSCRIPTION_VIEW
    }
}
