/*
 * Base for typed plist nodes. It holds one final value, reports its Type, and writes itself as
 * indented XML into a shared StringBuffer.
 */
package com.quateren.libremoteconfig.plistparser;

/**
 * plist 节点：保存一个值，按类型取值，并能写回 xml
 */
abstract class PListObject<T> {
    private final T value;

    PListObject(T value) {
        this.value = value;
    }

    protected T getValue() {
        return value;
    }

    /**
     * By default this throws, naming the node's type. A node that holds a real has to override it.
     */
    public double getReal() throws PListException {
        throw new PListException("not a real: " + getType());
    }

    abstract Type getType();

    public abstract void toString(StringBuffer sb, int indentSize, int level);

    /**
     * Appends indentSize × level spaces; for example, 4 and 2 give 8. A zero or negative product
     * appends nothing.
     */
    protected void insertSpaces(StringBuffer sb, int indentSize, int level) {
        for (int i = 0; i < indentSize * level; i++) {
            sb.append(' ');
        }
    }
}
