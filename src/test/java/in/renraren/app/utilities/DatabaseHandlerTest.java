/*
 * Drives one cart store through adds, updates, a delete and a clear of one product in sizes Half
 * and Full, checking each boolean result and reading lines back by product id and size position.
 */
package in.renraren.app.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.renraren.app.models.CartItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cart store's rules: a line is one product in one size, so the same product in two sizes is
 * two lines that change and go on their own; a second add of a line is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * Every line is product 7 at price 120. Callers pass the total themselves (3 × 120 =
     * "360.00"), so only size, quantity and total differ.
     */
    private static CartItem line(String sizePosition, String sizeTitle, String quantity, String total) {
        CartItem item = new CartItem();
        item.setId("7");
        item.setName("Paneer Tikka");
        item.setType("1");
        item.setSizePosition(sizePosition);
        item.setSizeTitle(sizeTitle);
        item.setPrice("120");
        item.setQuantity(quantity);
        item.setTotal(total);
        return item;
    }

    @Test
    public void linesAreKeyedByProductAndSize() {
        DatabaseHandler cart = new DatabaseHandler(RuntimeEnvironment.getApplication());

        assertTrue(cart.addCartItem(line("0", "Half", "1", "120.00")));
        assertTrue(cart.addCartItem(line("1", "Full", "1", "120.00")));
        // Product 7 at size position 0 is already in the cart, so this add is refused.
        assertFalse(cart.addCartItem(line("0", "Half", "1", "120.00")));

        assertTrue(cart.updateCartItem(line("1", "Full", "3", "360.00"), "1"));
        // Updating the Full line left the Half line at quantity 1.
        assertEquals("1", cart.getCartItem("7", "0").getQuantity());
        assertEquals("360.00", cart.getCartItem("7", "1").getTotal());
        // Size position 2 was never added, so the update reports false rather than adding a line.
        assertFalse(cart.updateCartItem(line("2", "Family", "1", "120.00"), "2"));

        assertTrue(cart.deleteCartItem("7", "0"));
        assertNull(cart.getCartItem("7", "0"));
        // Deleting Half leaves Full as the only line.
        assertEquals(1, cart.getAllCartItems().size());
        assertEquals("Full", cart.getAllCartItems().get(0).getSizeTitle());

        cart.clearCart();
        assertTrue(cart.getAllCartItems().isEmpty());
    }
}
