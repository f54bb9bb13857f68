// Stand-in for the classic Mac OS Java runtime's com.apple.mrj.MRJOSType: a four-character
// Mac OS type code such as "desk".
package com.apple.mrj;

public class MRJOSType {

    private final String code;

    public MRJOSType(String code) {
        this.code = code;
    }

    public String toString() {
        return code;
    }
}
