package com.ibm.javart.forms.console.gui;

class BoxInfo {
}
