// Stand-in for Braze's older configuration type, which BrazeConfigurationProvider extends.
package com.appboy.configuration;

public class AppboyConfigurationProvider {
}
