package pay;

/**
 * Outcome of a payment: code 0 is success, -1 failure, -2 cancel.
 */
public class PayResult {
    public int code;
    public String message;
    public String orderId;
    public String productType;

    public PayResult(int code, String message, String orderId, String productType) {
        this.code = code;
        this.message = message;
        this.orderId = orderId;
        this.productType = productType;
    }

    @Override
    public String toString() {
        return "PayResult{code=" + code + ", message=" + message + ", orderId=" + orderId + ", productType=" + productType + "}";
    }
}
