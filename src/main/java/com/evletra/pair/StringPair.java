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
			// Another pair with a null field never equals this one, and count is left out of the
			// comparison.
			if (other.first == null || other.second == null)
				return false;
			if (this.first.equals(other.first)
					&& this.second.equals(other.second))
				return true;
			else
				return false;
		}
		return false;
	}

	public String first;
	public String second;
	public int count;
}
