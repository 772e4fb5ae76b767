package solvazo;

public class SolvaZoApp
{
	/**
	 * Entry point; all startup happens in SolvaZoMain.main.
	 */
	public static void main(String[] args)
	{
		SolvaZoMain.main(args);
	}
}
