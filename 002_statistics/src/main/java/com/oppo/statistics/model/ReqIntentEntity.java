/*
 * Pairs an operation code with a strategy string and defines equality on both of them.
 */
package com.oppo.statistics.model;

public class ReqIntentEntity {
	private int opCode;
	private String strategy;

	public ReqIntentEntity(int opCode, String strategy) {
		this.opCode = opCode;
		this.strategy = strategy;
	}

	public void setOpCode(int opCode) {
		this.opCode = opCode;
	}

	public int getOpCode() {
		return opCode;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public String getStrategy() {
		return strategy;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == null || !(o instanceof ReqIntentEntity)) {
			return false;
		}
		ReqIntentEntity other = (ReqIntentEntity) o;
		if (this.opCode == other.opCode) {
			if (strategy != null && strategy.equals(other.strategy)) {
				result = true;
			}
		}
		return result;
	}
}
