package com.iqiyi.passportsdk.model;

import java.io.Serializable;

public class SNSType implements Serializable {
	/**
	 * A fixed value keeps already serialized instances readable after the class changes.
	 */
	private static final long serialVersionUID = 1559865917059201129L;

	public String config_name;

	public int login_type;

	public int bind_type;
}
