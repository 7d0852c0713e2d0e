// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.app.Application: the platform Application.
package org.holoeverywhere.app;

public class Application extends android.app.Application {
}
