/*
 * Tests the promotions list and the participation form. The list test checks that only a promotion
 * still in date, active and open to participants gets a Participar button, and that the button
 * passes the promotion id on. Form tests load field settings from promocoes/settings with every
 * field shown and required, then cover validation order, a successful send, an unreadable reply,
 * an unreachable server, a failed settings load and recreation during loading, plus the list's
 * empty and failure messages.
 */
package br.com.altavio.jockeyfm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.altavio.jockeyfm.screens.PromotionParticipant;
import br.com.altavio.jockeyfm.screens.Promotions;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromotionsTest extends AppTest {

    /**
     * Every field is both shown and required, so the validation test can refuse each one in turn.
     */
    private static final String SETTINGS = "{'active': 'on', 'email_ativo': 'on', 'email_obrigatorio': 'on', 'telefone_ativo': 'on',"
            + " 'telefone_obrigatorio': 'on', 'endereco_ativo': 'on', 'endereco_obrigatorio': 'on'}";

    private Promotions openPromotions() throws Exception {
        final Promotions promotions = Robolectric.buildActivity(Promotions.class).setup().get();
        waitUntil(() -> promotions.findViewById(R.id.progress_promotions).getVisibility() == View.GONE);
        return promotions;
    }

    private PromotionParticipant openForm() throws Exception {
        // The settings fixture must be written before the form is built, since the form fetches
        // its settings while it is being built.
        data("promocoes/settings", SETTINGS);
        Intent intent = new Intent().putExtra("promotion_id", "7");
        final PromotionParticipant form = Robolectric.buildActivity(PromotionParticipant.class, intent).setup().get();
        // The form stays hidden until its settings have loaded.
        waitUntil(() -> form.findViewById(R.id.scrollRequest).getVisibility() == View.VISIBLE);
        return form;
    }

    /**
     * Values long enough to pass every check; the validation loop refills them all before
     * shortening one field.
     */
    private static void fill(PromotionParticipant form) {
        type(form, R.id.editTextNome, "Maria");
        type(form, R.id.editTextEmail, "maria@example.com");
        // Eleven digits are typed and the field masks them into the form (11)98765-4321.
        type(form, R.id.editTextPhone, "11987654321");
        type(form, R.id.editTextState, "SP");
        type(form, R.id.editTextCity, "Santos");
        type(form, R.id.editTextMs, "Quero participar!");
    }

    @Test
    public void listsPromotionsAndOffersOnlyOpenOnes() throws Exception {
        // Four promotions, the last three failing one rule each: an end date in the past, status
        // 0, participants 0. Only the first qualifies.
        data("promocoes", "[{'id': '7', 'title': 'Show', 'description': '<p>Responda</p>', 'end': '2099-12-31', 'status': '1', 'participants': '1'},"
                + " {'id': '6', 'title': 'Vencida', 'description': 'a', 'end': '2020-02-01', 'status': '1', 'participants': '1'},"
                + " {'id': '5', 'title': 'Inativa', 'description': 'b', 'end': '2099-12-31', 'status': '0', 'participants': '1'},"
                + " {'id': '4', 'title': 'Só leitura', 'description': 'c', 'end': '2099-12-31', 'status': '1', 'participants': '0'}]");
        Promotions promotions = openPromotions();
        RecyclerView list = (RecyclerView) promotions.findViewById(R.id.rv_promotion);

        // Only the first row has the Participar text; description HTML becomes plain text and end
        // dates are shown as day/month/year after "Válida até:".
        assertEquals(Arrays.asList("Show", "Válida até: 31/12/2099", "Responda", "Participar", "Vencida", "Válida até: 01/02/2020", "a",
                "Inativa", "Válida até: 31/12/2099", "b", "Só leitura", "Válida até: 31/12/2099", "c"), AppTest.texts(list));
        list.getChildAt(0).findViewById(R.id.buttonParticipant).performClick();
        Intent participate = shadowOf(promotions).getNextStartedActivity();
        assertEquals(PromotionParticipant.class.getName(), participate.getComponent().getClassName());
        assertEquals("7", participate.getStringExtra("promotion_id"));
    }

    @Test
    public void formRefusesEachShortFieldInOrder() throws Exception {
        PromotionParticipant form = openForm();
        assertEquals(View.VISIBLE, form.findViewById(R.id.inputTextEmail).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tableStateCity).getVisibility());
        fill(form);
        assertEquals("(11)98765-4321", ((EditText) form.findViewById(R.id.editTextPhone)).getText().toString());

        int[] fields = {R.id.editTextNome, R.id.editTextEmail, R.id.editTextPhone, R.id.editTextState, R.id.editTextCity, R.id.editTextMs};
        // Each value is too short for its field, even the five-character e-mail and three-letter
        // city; the test expects the form to refuse them.
        String[] shorts = {"Zé", "a@b.c", "(11)", "S", "Rio", "Oi"};
        String[] names = {"NOME", "E-MAIL", "TELEFONE", "ESTADO", "CIDADE", "SUA MENSAGEM"};
        // Fields are tried in form order with all others valid, so each toast names just the short
        // field and focus moves to it.
        for (int i = 0; i < fields.length; i++) {
            fill(form);
            EditText field = type(form, fields[i], shorts[i]);
            form.findViewById(R.id.buttonSendRequest).performClick();
            assertEquals("O campo " + names[i] + " está vazio!", ShadowToast.getTextOfLatestToast());
            assertTrue(field.isFocused());
        }
        // An empty record shows nothing reached the server while validation failed.
        assertEquals("", kept("promocoes"));
    }

    @Test
    public void sendsTheFormToTheStandIn() throws Exception {
        PromotionParticipant form = openForm();
        fill(form);

        form.findViewById(R.id.buttonSendRequest).performClick();

        // dialogMessage reads the message of the dialog shown once the send finished.
        assertEquals("Obrigado, Maria! Sua participação foi registrada.", dialogMessage());
        // The recorded request carries the promotion id from the intent and the phone in its
        // masked form.
        assertTrue(kept("promocoes").contains("promotion_id=7, name=Maria, email=maria@example.com, phone=(11)98765-4321"));
        // Confirming the thank-you dialog finishes the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheError() throws Exception {
        PromotionParticipant form = openForm();
        fill(form);
        // The answer comes from the stand-in's image folder, which has no such file.
        System.setProperty("jockeyfm.domain", api.address() + "/img/");

        // The reply cannot be parsed, and the screen shows the same generic message as for a
        // failed connection.
        form.findViewById(R.id.buttonSendRequest).performClick();

        assertEquals("Ops, Aconteceu algo de errado, não foi possivel finalizar a sua ação!", dialogMessage());
    }

    @Test
    public void aSendThatCannotReachTheServerShowsTheError() throws Exception {
        PromotionParticipant form = openForm();
        fill(form);
        // Stopping the server after the settings loaded makes only the send fail.
        api.stop();

        form.findViewById(R.id.buttonSendRequest).performClick();

        assertEquals("Ops, Aconteceu algo de errado, não foi possivel finalizar a sua ação!", dialogMessage());
    }

    @Test
    public void formSaysSoAndClosesWhenItsSettingsFail() throws Exception {
        // No settings are written in this test, so the load fails; the form shows a toast and
        // finishes itself.
        final PromotionParticipant form = Robolectric.buildActivity(PromotionParticipant.class, new Intent().putExtra("promotion_id", "7")).setup().get();

        waitUntil(form::isFinishing);
        assertEquals("Ops, Falha ao carregar promoção!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatingWhileTheSettingsLoadClosesTheOldScreensDialog() throws Exception {
        data("promocoes/settings", SETTINGS);
        // Holding the settings fetch keeps the loading dialog up while the activity is recreated.
        CountDownLatch held = holdTasks();
        ActivityController<PromotionParticipant> controller = Robolectric.buildActivity(PromotionParticipant.class, new Intent().putExtra("promotion_id", "7")).setup();
        Dialog loading = ShadowDialog.getLatestDialog();

        // Recreation destroys the first instance, and its loading dialog must be dismissed with it
        // rather than left showing.
        controller.recreate();

        assertFalse(loading.isShowing());
        // Once released, the held fetch must still fill in the new instance's form.
        held.countDown();
        waitUntil(() -> controller.get().findViewById(R.id.scrollRequest).getVisibility() == View.VISIBLE);
    }

    @Test
    public void saysSoWhenEmptyOrFailing() throws Exception {
        data("promocoes", "[]");
        assertEquals("Ops, não há promoções cadastrada no momento!", ((TextView) openPromotions().findViewById(R.id.tx_message)).getText().toString());

        // Removing the fixture file makes the next fetch fail, so the new screen shows the failure
        // text.
        new File(folder.getRoot(), "promocoes.json").delete();
        assertEquals("Ops, Falha ao carregar promoções!", ((TextView) openPromotions().findViewById(R.id.tx_message)).getText().toString());
    }
}
