package com.evletra.pair;

public final class StringPair {

	public StringPair(String left, String right) {
		this.first = left;
		this.second = right;
		this.count = 0;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (obj instanceof StringPair) {
			StringPair other = (StringPair) obj;
			// A pair with a null field never equals another pair, and count is left out of the
			// comparison.
			if (this.first == null || this.second == null || other.first == null || other.second == null)
				return false;
			if (this.first.equals(other.first)
					&& this.second.equals(other.second))
				return true;
			else
				return false;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int h = (first == null) ? 0 : first.hashCode();
		return 31 * h + ((second == null) ? 0 : second.hashCode());
	}

	public String first;
	public String second;
	public int count;
}
