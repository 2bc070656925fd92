/*
 * Enumerates message kinds, each pairing a numeric key with a Chinese label; both are read through
 * getters.
 */
package lop.wms.push.vo;

public enum ExtraMsgType {
	/**
	 * Keys don't follow declaration order (PICK_WILL_TIMEOUT is 20), so ordinal() never equals a
	 * key and lookups must match getKey().
	 */
	NEW_PICK_ORDER(1, "新拣货单"), PICK_TIMEOUT(2, "拣货超时"),PICK_WILL_TIMEOUT(20,"拣货即将超时"), NEW_PACK_ORDER(3, "新复核单"), PACK_TIMEOUT(4,
			"复核超时"), NEW_REPLENISH_ORDER(5, "新补货单"), REPLENISH_TIMEOUT(6,
			"补货超时"), NEW_MOVE_ORDER(7, "新移位单"), MOVE_TIMEOUT(8,
			"移位超时"), NEW_PROCESS_ORDER(9,"新加工单"),PROCESS_TIMEOUT(10,"加工超时");
	private int key;
	private String value;

	private ExtraMsgType(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
