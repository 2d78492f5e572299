package com.ralsarex.cas.lcap;

/**
 * <p>Abstract AuthenMessage class.</p>
 */
public abstract class AuthenMessage implements XMLMessage {
    public static final int AUTHEN_REQUEST = 0;
    public static final int AUTHEN_RESPONSE = 1;
    public static final int AUTHEN_CHALLENGE = 2;
    public static final int AUTHEN_CASHBOX_REQUEST = 4;
    public static final int AUTHEN_CASHBOX_RESPONSE = 5;
    public static final int AUTHEN_RESULT = 3;
    public static final int AUTHEN_CASHBOX_CHALLENGE = 7;
    public static final int AUTHEN_LOCALCASHBOX_CHALLENGE = 8;
    public static final int AUTHEN_SMSCASHBOX_CHALLENGE = 9;
    public static final int AUTHEN_SMSLOCALCASHBOX_CHALLENGE = 10;

    private int messageType = AUTHEN_REQUEST;

    public String protocol = "2.1";

    public ID id;

    public Params params;

	/**
	 * <p>Getter for the field <code>params</code>.</p>
	 *
	 * @return a {@link com.ralsarex.cas.lcap.Params} object.
	 */
	public Params getParams() {
		return params;
	}

	/**
	 * <p>Setter for the field <code>params</code>.</p>
	 *
	 * @param params a {@link com.ralsarex.cas.lcap.Params} object.
	 */
	public void setParams(Params params) {
		this.params = params;
	}

    /**
     * <p>Getter for the field <code>id</code>.</p>
     *
     * @return a {@link com.ralsarex.cas.lcap.ID} object.
     */
    public ID getId() {
        return id;
    }

    /**
     * <p>Getter for the field <code>messageType</code>.</p>
     *
     * @return a int.
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * <p>Setter for the field <code>messageType</code>.</p>
     *
     * @param type a int.
     */
    public void setMessageType(final int type) {
        this.messageType = type;
    }

    /**
     * <p>Setter for the field <code>id</code>.</p>
     *
     * @param id a {@link com.ralsarex.cas.lcap.ID} object.
     */
    public void setId(final ID id) {
        this.id = id;
    }
    
    /**
     * <p>specialSymbolTrans.</p>
     *
     * @param value a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String specialSymbolTrans(String value){
    	String formatValue = value;
    	if(formatValue.indexOf("<") > 0)
    		formatValue.replaceAll("<", "&lt;");
    	if(formatValue.indexOf(">") > 0)
    		formatValue.replaceAll(">", "&gt;");
    	if(formatValue.indexOf("&") > 0){
    		formatValue.replaceAll("&", "&amp;");
    	}
    	if(formatValue.indexOf("'") > 0){
    		formatValue.replaceAll("'", "&apos;");
    	}
    	if(formatValue.indexOf("\"") > 0){
    		formatValue.replaceAll("\"", "&quot;");
    	}    	
    	return formatValue;
    }
    
    /**
	 * <p>transSpecialSymbol.</p>
     *
     * @param value a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String transSpecialSymbol(String value){
    	String formatValue = value;
    	if(formatValue.indexOf("&lt;") > 0){
    		formatValue.replaceAll("&lt;", "<");
    	}
    	if(formatValue.indexOf("&gt;") > 0){
    		formatValue.replaceAll("&gt;", ">");
    	}
    	if(formatValue.indexOf("&amp;") > 0){
    		formatValue.replaceAll("&amp;", "&");
    	}
    	if(formatValue.indexOf("&apos;") > 0){
    		formatValue.replaceAll("&apos;", "'");
    	}
    	if(formatValue.indexOf("&quot;") > 0){
    		formatValue.replaceAll("&quot;", "\"");
    	}
    	return formatValue;
    }

}
