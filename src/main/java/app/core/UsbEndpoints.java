/*
 * Picks an endpoint of one USB interface for a requested direction, or returns null. Interfaces
 * with class 0x01 and subclass 0x03 take the first endpoint in that direction. Any other interface
 * must pass a matcher against the device before a bulk or interrupt endpoint is chosen. In each
 * matcher, -1 means any value.
 */
package app.core;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.List;

import usb.UsbEndpointMatcher;

public abstract class UsbEndpoints {

  public static UsbEndpoint findEndpoint(
      UsbDevice usbDevice, UsbInterface iface, int direction, List<UsbEndpointMatcher> matchers) {

    final int endPointCount = iface.getEndpointCount();

    // On this path the matchers are not consulted at all, and the transfer type is not checked.
    if ((iface.getInterfaceClass() == 0x01 && iface.getInterfaceSubclass() == 0x03)) {
      for (int endpointIdx = 0; endpointIdx < endPointCount; endpointIdx++) {
        UsbEndpoint tmpEndpoint = iface.getEndpoint(endpointIdx);
        if (tmpEndpoint.getDirection() == direction) {
          return tmpEndpoint;
        }
      }
    } else {
      // Matchers are tried in list order; an empty list ends with null. Vendor and product ids
      // must match before anything else is checked.
      for (UsbEndpointMatcher matcher : matchers) {

        final int vendorId = matcher.vendorId;
        final int productId = matcher.productId;
        final int devClassMatch = matcher.deviceClass;
        final int devSubclassMatch = matcher.deviceSubclass;
        final int devProtocolMatch = matcher.deviceProtocol;

        if ((vendorId == -1 || usbDevice.getVendorId() == vendorId)
            && (productId == -1 || usbDevice.getProductId() == productId)) {

          final int devClass = usbDevice.getDeviceClass();
          final int devSubClass = usbDevice.getDeviceSubclass();
          final int devProtocol = usbDevice.getDeviceProtocol();

          // When the device-level class, subclass or protocol misses, it is enough that one of the
          // device's interfaces matches every set field. For example, a matcher asking for class 1
          // on a device of class 0 passes if any interface has class 1. If none matches, the next
          // matcher is tried.
          if ((devClassMatch != -1 && devClass != devClassMatch)
              || (devSubclassMatch != -1 && devSubClass != devSubclassMatch)
              || (devProtocolMatch != -1 && devProtocol != devProtocolMatch)) {
            boolean sharedInterfaceMatch = false;
            // Note: device related class/subclass/sublass match failed, check the interface level
            // values
            for (int interfaceIdx = 0;
                interfaceIdx < usbDevice.getInterfaceCount();
                interfaceIdx++) {
              final UsbInterface devIface = usbDevice.getInterface(interfaceIdx);
              final int ifClass = devIface.getInterfaceClass();
              final int ifSubclass = devIface.getInterfaceSubclass();
              final int ifProtocol = devIface.getInterfaceProtocol();
              if ((devClassMatch == -1 || ifClass == devClassMatch)
                  && (devSubclassMatch == -1 || ifSubclass == devSubclassMatch)
                  && (devProtocolMatch == -1 || ifProtocol == devProtocolMatch)) {
                sharedInterfaceMatch = true;
                break;
              }
            }
            // We need at least one interface matching class/protocol etc
            if (!sharedInterfaceMatch) {
              continue;
            }
          }

          // Parse all the endpoints within the interface
          for (int endpointIdx = 0; endpointIdx < endPointCount; endpointIdx++) {
            UsbEndpoint tmpEndpoint = iface.getEndpoint(endpointIdx);
            if ((tmpEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    || tmpEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT)
                && tmpEndpoint.getDirection() == direction) {
              // We have a bulk or interrupt type endpoint here.
              return tmpEndpoint;
            }
          }
          return null;
        }
      }
      iface.toString();
    }
    return null;
  }
}
