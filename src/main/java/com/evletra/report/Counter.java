/*
 * Mutable record that pairs a fixed numeric id with a count and an optional text note.
 * CounterStore keeps one per tracked id, using the count for regular counters and the note for
 * extras.
 */
package com.evletra.report;

public final class Counter
{
    private int id = 0;
    private String note = null;
    private int count = 0;

    public Counter(int id, int count)
    {
        this.id = id;
        this.count = count;
    }

    public final int getId()
    {
        return this.id;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

    public final void setNote(String note)
    {
        this.note = note;
    }

    public final void increment()
    {
        this.count = (1 + this.count);
    }

    public final int getCount()
    {
        return this.count;
    }

    public final String getNote()
    {
        return this.note;
    }

	
}
