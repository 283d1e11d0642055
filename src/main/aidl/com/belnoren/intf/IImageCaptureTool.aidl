package com.belnoren.intf;

interface IImageCaptureTool {
}
