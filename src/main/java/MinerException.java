/**
 * Checked exception that carries only a message.
 */
class MinerException extends Exception {
  public MinerException(String message) {
    super(message);
  }
}
