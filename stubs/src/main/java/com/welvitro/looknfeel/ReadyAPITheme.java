// Stand-in for the host platform's theme marker: the program's FlatLaf look and feels implement it.
package com.welvitro.looknfeel;

public interface ReadyAPITheme {
}
