package com.belnoren.intf;

interface IBelnoRenTestTool {
}
