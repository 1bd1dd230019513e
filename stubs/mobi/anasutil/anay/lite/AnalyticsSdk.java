// Stand-in for the analytics SDK. There is no analytics server: events are taken and dropped.
package mobi.anasutil.anay.lite;

public class AnalyticsSdk {

    public static void sendRealActiveEvent() {
    }
}
