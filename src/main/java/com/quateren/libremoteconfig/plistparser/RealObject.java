/*
 * Wraps a Double as a plist real value: getReal hands back the stored number, getType reports
 * Type.Real, and toString writes one indented <real> element.
 */
package com.quateren.libremoteconfig.plistparser;

class RealObject extends PListObject<Double> {
    RealObject(Double value) {
        super(value);
    }

    @Override
    public double getReal() throws PListException {
        return getValue();
    }

    @Override
    Type getType() {
        return Type.Real;
    }

    @Override
    public void toString(StringBuffer sb, int indentSize, int level) {
        insertSpaces(sb, indentSize, level);

        // The Double's own string form is written, so 2.5 gives <real>2.5</real> and 1e10 gives
        // <real>1.0E10</real>.
        sb.append("<real>").append(getValue()).append("</real>")
                .append('\n');
    }
}
