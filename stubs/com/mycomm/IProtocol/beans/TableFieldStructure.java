/*
 * Stand-in for com.mycomm.IProtocol.beans.TableFieldStructure, a library no registry serves: the
 * bean of one table column with the getters and setters the SDK calls. The fields without a setter
 * keep their defaults.
 */
package com.mycomm.IProtocol.beans;

public class TableFieldStructure {

    private String attributeName;
    private String attributeDesc;
    private JDataTypes attributeDataType;
    private boolean isPrimaryKey;
    private boolean nullable;
    private boolean isUnique;
    private boolean isIndex;
    private boolean searchable;
    private String defaultValue;
    private String regexPattern;
    private boolean needWebEditor;
    private String webLabel;
    private boolean isDate;
    private String placeholder1;
    private String placeholder2;
    private String placeholder3;
    private String placeholder4;
    private String placeholder5;
    private String placeholder6;
    private String placeholder7;
    private String placeholder8;
    private String placeholder9;
    private String placeholder10;
    private boolean placeholder11;
    private boolean placeholder12;
    private boolean placeholder13;
    private boolean placeholder14;
    private boolean placeholder15;
    private boolean placeholder16;
    private boolean placeholder17;
    private boolean placeholder18;
    private boolean placeholder19;
    private boolean placeholder20;
    private String placeholder21;
    private String placeholder22;
    private String placeholder23;
    private String placeholder24;
    private String placeholder25;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeDesc() {
        return attributeDesc;
    }

    public void setAttributeDesc(String attributeDesc) {
        this.attributeDesc = attributeDesc;
    }

    public JDataTypes getAttributeDataType() {
        return attributeDataType;
    }

    public void setAttributeDataType(JDataTypes attributeDataType) {
        this.attributeDataType = attributeDataType;
    }

    public boolean isIsPrimaryKey() {
        return isPrimaryKey;
    }

    public void setIsPrimaryKey(boolean isPrimaryKey) {
        this.isPrimaryKey = isPrimaryKey;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isIsUnique() {
        return isUnique;
    }

    public void setIsUnique(boolean isUnique) {
        this.isUnique = isUnique;
    }

    public boolean isIsIndex() {
        return isIndex;
    }

    public void setIsIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getRegexPattern() {
        return regexPattern;
    }

    public void setRegexPattern(String regexPattern) {
        this.regexPattern = regexPattern;
    }

    public boolean isNeedWebEditor() {
        return needWebEditor;
    }

    public String getWebLabel() {
        return webLabel;
    }

    public boolean isIsDate() {
        return isDate;
    }

    public String getPlaceholder1() {
        return placeholder1;
    }

    public String getPlaceholder2() {
        return placeholder2;
    }

    public String getPlaceholder3() {
        return placeholder3;
    }

    public String getPlaceholder4() {
        return placeholder4;
    }

    public String getPlaceholder5() {
        return placeholder5;
    }

    public String getPlaceholder6() {
        return placeholder6;
    }

    public String getPlaceholder7() {
        return placeholder7;
    }

    public String getPlaceholder8() {
        return placeholder8;
    }

    public String getPlaceholder9() {
        return placeholder9;
    }

    public String getPlaceholder10() {
        return placeholder10;
    }

    public boolean isPlaceholder11() {
        return placeholder11;
    }

    public boolean isPlaceholder12() {
        return placeholder12;
    }

    public boolean isPlaceholder13() {
        return placeholder13;
    }

    public boolean isPlaceholder14() {
        return placeholder14;
    }

    public boolean isPlaceholder15() {
        return placeholder15;
    }

    public boolean isPlaceholder16() {
        return placeholder16;
    }

    public boolean isPlaceholder17() {
        return placeholder17;
    }

    public boolean isPlaceholder18() {
        return placeholder18;
    }

    public boolean isPlaceholder19() {
        return placeholder19;
    }

    public boolean isPlaceholder20() {
        return placeholder20;
    }

    public String getPlaceholder21() {
        return placeholder21;
    }

    public String getPlaceholder22() {
        return placeholder22;
    }

    public String getPlaceholder23() {
        return placeholder23;
    }

    public String getPlaceholder24() {
        return placeholder24;
    }

    public String getPlaceholder25() {
        return placeholder25;
    }
}
