/** Stand-in for the pay server, which can't be had here: makes an order for a money and userid. */
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.UUID;

public class PayServer {
    public static int start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/site/topayServletForApp", exchange -> {
            String form = "&" + new BufferedReader(new InputStreamReader(exchange.getRequestBody())).readLine() + "&";
            String nonce = UUID.randomUUID().toString().replace("-", ""), time = "" + System.currentTimeMillis() / 1000;
            String order = form.matches(".*&money=\\d+(\\.\\d\\d?)?&.*") && form.matches(".*&userid=[^&]+&.*")
                    ? "SUCCESS,OK,YOUR_WECHAT_APP_ID,1900000109,wx" + nonce + ",Sign=WXPay," + nonce + "," + time + ","
                            + Integer.toHexString((form + nonce + time).hashCode())
                    : "FAIL,bad money or userid,,,,,,,";
            byte[] body = String.format("{'returnCode':'%s','returnMsg':'%s','appid':'%s','partnerid':'%s','prepayid':'%s',"
                    + "'package':'%s','noncestr':'%s','timestamp':'%s','sign':'%s'}", (Object[]) order.split(",", -1))
                    .replace('\'', '"').getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }
}
