package com.welsara.other;

/**
 * The reward's unit and name as the server last sent them.
 */
public class MoneyConfig {
	private static MoneyConfig instance = new MoneyConfig();
	public String moneyUnit;
	public String moneyName;

	public static MoneyConfig getInstance() {
		return instance;
	}
}
