// STAND-IN for the SmartLink Wi-Fi setup library (com.example.smartlinklib): a module that answered.
package com.example.smartlinklib;

public class ModuleInfo {
}
