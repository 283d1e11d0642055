package com.belnoren.intf;

interface INavigatorTool {
}
