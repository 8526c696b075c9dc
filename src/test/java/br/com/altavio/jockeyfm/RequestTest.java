/*
 * Tests the music request form, whose settings come from the pedidos fixture and decide which
 * inputs show and which are required. open waits until either the form or the closed-requests
 * layout is visible, so it serves both the active and the off cases. Tests cover a full send that
 * stores the sender's name, a missing required e-mail, a send that cannot reach the server, and
 * the message shown when requests are off.
 */
package br.com.altavio.jockeyfm;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.altavio.jockeyfm.screens.Request;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RequestTest extends AppTest {

    private Request open(String settings) throws Exception {
        data("pedidos", settings);
        final Request request = Robolectric.buildActivity(Request.class).setup().get();
        waitUntil(() -> request.findViewById(R.id.scrollRequest).getVisibility() == View.VISIBLE
                || request.findViewById(R.id.layoutNoRequest).getVisibility() == View.VISIBLE);
        return request;
    }

    @Test
    public void sendsTheRequestAndKeepsTheSender() throws Exception {
        // Phone is on and address is off, so state and city stay hidden and are sent empty.
        Request request = open("{'active': 'on', 'email_ativo': 'on', 'telefone_ativo': 'on', 'endereco_ativo': 'off'}");
        assertEquals(View.VISIBLE, request.findViewById(R.id.inputTextPhone).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.tableStateCity).getVisibility());
        type(request, R.id.editTextNome, "João");
        type(request, R.id.editTextEmail, "joao@example.com");
        // The typed digits reach the server in the masked form shown below.
        type(request, R.id.editTextPhone, "11933334444");
        type(request, R.id.editTextMs, "Toca Raul!");

        request.findViewById(R.id.buttonSendRequest).performClick();

        assertEquals("Obrigado, João! Seu pedido foi recebido.", dialogMessage());
        // The blank state and city and type=1 are all part of what the server recorded.
        assertTrue(kept("pedidos").contains("name=João, email=joao@example.com, phone=(11)93333-4444, state=, city=, message=Toca Raul!, type=1"));
        // The device's Firebase token is sent along as push_id.
        assertTrue(kept("pedidos").contains("push_id=" + FirebaseInstanceId.getInstance().getToken()));
        // A successful send stores the sender's name in the app's shared preferences.
        assertEquals("João", request.getSharedPreferences("br.com.altavio.jockeyfm", Context.MODE_PRIVATE).getString("name", null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(request::isFinishing);
    }

    @Test
    public void refusesAMissingRequiredEmail() throws Exception {
        // E-mail is on and required, and the test leaves it blank.
        Request request = open("{'active': 'on', 'email_ativo': 'on', 'email_obrigatorio': 'on'}");
        type(request, R.id.editTextNome, "João");
        type(request, R.id.editTextMs, "Toca Raul!");

        request.findViewById(R.id.buttonSendRequest).performClick();

        assertEquals("O campo E-MAIL está vazio!", ShadowToast.getTextOfLatestToast());
        assertTrue(request.findViewById(R.id.editTextEmail).isFocused());
        // Validation stops the send before any request is made.
        assertEquals("", kept("pedidos"));
    }

    @Test
    public void aSendThatFailsSaysSoAndKeepsTheForm() throws Exception {
        Request request = open("{'active': 'on'}");
        type(request, R.id.editTextNome, "João");
        type(request, R.id.editTextMs, "Toca Raul!");
        // Stopping the server after the settings loaded makes only the send fail.
        api.stop();

        request.findViewById(R.id.buttonSendRequest).performClick();

        // A failure is reported as a toast; the progress dialog closes and the form stays open for
        // another try.
        waitUntil(() -> "Ops, Aconteceu algo de errado, não foi possivel finalizar a sua ação!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(request.isFinishing());
    }

    @Test
    public void showsTheOffMessage() throws Exception {
        // With requests off, the form stays hidden and the off_mesage text is shown in its place.
        Request request = open("{'active': 'off', 'off_mesage': 'Pedidos fechados.'}");

        assertEquals(View.GONE, request.findViewById(R.id.scrollRequest).getVisibility());
        assertEquals("Pedidos fechados.", ((TextView) request.findViewById(R.id.textNoRequest)).getText().toString());
    }
}
