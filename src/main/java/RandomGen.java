/**
 * Produces pseudo-random ints from a 48-bit linear congruential generator seeded with the current
 * time. next advances the seed with multiplier 0x5DEECE66D and increment 11 and returns its top
 * bits. nextInt scales 31 such bits for power-of-two ranges and otherwise rejects draws that would
 * bias the modulo.
 */
public final class RandomGen 
{

    public long seed;

    public RandomGen() 
    {
        seed = System.currentTimeMillis();
        setSeed(System.currentTimeMillis());
    }

    private synchronized void setSeed(long newSeed) 
    {
        seed = (newSeed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
    }

    private synchronized int next(int bits) 
    {
        seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
        return (int) (seed >>> (48 - bits));
    }

    public final int nextInt(int range) 
    {
        if (range <= 0) 
        {
            throw new IllegalArgumentException("n must be positive");
        }
        if ((range & -range) == range) 
        {
            return (int) ((range * (long) next(31)) >> 31);
        }
        int bits, value;
        do 
        {
            bits = next(31);
            value = bits % range;
        } 
        while (bits - value + (range - 1) < 0);
        return value;
    }
}
