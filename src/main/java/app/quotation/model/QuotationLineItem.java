package app.quotation.model;

/**
 * Quotation line. Identity and descriptive fields are final and fixed at construction; pricing and
 * text fields stay mutable and are kept as strings.
 */
public class QuotationLineItem {
    private final String sku;
    private final String name;
    private String itemCode;
    private String itemName;
    private final String category;
    private final String brand;
    private final String barcode;
    private final String color;
    private final String model;
    private final String unit;
    private final int position;
    private String remark;
    private String memo;
    private String unitPrice;
    private String total;
    private String tax;
    private String discount;
    private String note;
    private String currency;
    /**
     * Starts at 0 and version at 1 until a setter changes them.
     */
    private int lineCount = 0;
    private int version = 1;
    private String subtotal;
    private Boolean approved;
    /**
     * Package-private, so classes in this package can read or write it directly without the
     * setter.
     */
    String quantity;

    /**
     * Argument order differs from field order: unit and position come second and third, and name
     * comes last.
     */
    public QuotationLineItem(String sku, String unit,int position, String category, String brand, String barcode, String color, String model,String name) {
        this.sku = sku;
        this.unit = unit;
        this.position = position;
        this.category = category;
        this.brand = brand;
        this.barcode = barcode;
        this.color = color;
        this.model = model;
        this.name = name;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getPosition() {
        return this.position;
    }

    /** The schedule listing passes the request's date and time in the barcode slot. */
    public String getDateTime() {
        return barcode;
    }

    public String getSku() {
        return sku;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }


    public String getUnitPrice() {
        return unitPrice;
    }

    public String getTotal() {
        return total;
    }

    public String getNote() {
        // Never returns null; a missing note reads as an empty string.
        return note==null ? "" : note;
    }

    public String getQuantity() {
        // Never returns null; a missing quantity reads as "0", so callers can parse it without a
        // null check.
        return quantity == null ? "0" : quantity;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getUnit() {
        return unit;
    }
    public String getItemCode() {
        return itemCode;
    }
    public String getItemName() {
        return itemName;
    }
    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public String getTax() {
        return tax;
    }

    public String getDiscount() {
        return discount;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setApproved(Boolean approved){
        this.approved = approved;
    }


    public void setUnitPrice(String price) {
        this.unitPrice = price;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Stores into subtotal even though the parameter is named total; it does not touch the total
     * field.
     */
    public void setSubtotal(String total) {
        this.subtotal = total;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
